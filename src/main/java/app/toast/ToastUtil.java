/*
 * Shows short text messages. It prefers the ToastUtils library once init has run and otherwise
 * falls back to one reused platform Toast. The fallback shares currentToast, mainHandler and
 * hideToastTask, and each call resets the hide timer so the latest message stays up for its own
 * duration. The many show and showToast overloads all end in showToast(Context, String, int),
 * using the application instance when no context is given and 2500 ms by default.
 */
package app.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;

public class ToastUtil {

    /**
     * A Handler built without a looper binds to the thread that first loads this class, so the
     * hide task runs on that thread.
     */
    public static Handler mainHandler = new Handler();
    public static Toast currentToast;
    /**
     * Cancels the shared toast; this task is posted only after currentToast has been set.
     */
    public static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            getToast().cancel();
        }
    };

    public static Toast getToast() {
        return currentToast;
    }

    public static void init(Application application) {
        ToastUtils.init(application); //初始化ToastUtils
    }

    public static void showToastRes(Context context, int res, int mills) {
        String msg = context.getResources().getString(res);
        showToast(context, msg, mills);
    }

    public static void showToastMsg(Context context, String msg) {
        showToast(context, msg, 2500);
    }

    /** Shows a failure message; it looks the same as the other messages. */
    public static void showNegativeToastMsg(Context context, String msg) {
        showToast(context, msg, 2500);
    }

    public static void showToastWithoutContext(String msg) {
        showToast(null, msg, 2500);
    }

    public static void showToast(Context context, String msg, int mills) {
        // Once the library is initialized, the message goes straight to it and context and mills
        // are ignored.
        if (ToastUtils.isInit()) {
            ToastUtils.show(msg);
            return;
        }
        if (context == null) return;
        try {
            // Removing the pending hide first stops an older timer from cancelling a newer
            // message. For example, a 2500 ms message followed 1000 ms later by another stays
            // visible until 3500 ms.
            mainHandler.removeCallbacks(hideToastTask);
            if (currentToast != null) {
                currentToast.setText(msg);
            } else {
                // The toast is built once from the application context and then reused through
                // setText, so new messages replace the shown text.
                currentToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }
            mainHandler.postDelayed(hideToastTask, mills);
            currentToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Context appContext() {
        return com.peltebex.halozhuge.PelteBexApplication.getApplicationInstance();
    }

    public static void show(CharSequence msg) {
        // A null message is passed on as null.
        showToast(appContext(), msg == null ? null : msg.toString(), 2500);
    }

    public static void show(int res) {
        showToastRes(appContext(), res, 2500);
    }

    public static void show(Context context, CharSequence msg) {
        showToast(context != null ? context : appContext(), msg == null ? null : msg.toString(), 2500);
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }

    public static void showToast(int res) {
        show(res);
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showMessage(CharSequence msg) {
        show(msg);
    }

    public static void showShort(CharSequence msg) {
        show(msg);
    }
}
