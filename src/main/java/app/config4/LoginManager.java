package app.config4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.common.DeviceHelper;

/**
 * Opens the login screen when a session is needed or has expired, once at a time: further calls
 * do nothing until the login screen closes (resetLoginState, called from its finish) or release
 * is called.
 */
public class LoginManager {

    static final LoginManager INSTANCE = new LoginManager();

    boolean loginShowing;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void showQuickLogin(Context context) {
        if (context == null || loginShowing) return;
        loginShowing = true;
        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void resetLoginState() {
        loginShowing = false;
    }

    public void release() {
        loginShowing = false;
    }

    /** Adds what the login endpoints learn about this client: device id, platform, model, app version. */
    public static void addClientParams(Context context, HLRequestParamsEntity entity) {
        if (context == null || entity == null) return;
        entity.add("device_id", DeviceHelper.getDeviceId(context));
        entity.add("platform", "android");
        entity.add("os_version", Build.VERSION.RELEASE);
        entity.add("brand", Build.BRAND);
        entity.add("model", Build.MODEL);
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // no version to add
        }
        entity.add("version", version);
    }
}
