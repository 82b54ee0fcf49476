package com.peltebex.halozhuge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.peltebex.halozhuge.baserooter.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, under Robolectric, then
 * follows it as a user would: agrees to the privacy dialog and goes on to each screen the app opens.
 * On the login screen, given -Dphone and -Dcode, it types the phone, asks for the code, types the
 * code, ticks the agreement and logs in, then follows the app on (to the home page).
 * {@code mvn -q test -Dtest=LaunchApp -Dscreenshot=launch.png} also writes what the last screen shows.
 * The hosts come from -Dhalozhuge.host and -Dhalozhuge.host.secondary (see app.core.ServerConfig).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScreenTestSupport.startManifestParts();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        run(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_ok) != null) {
            dialog.findViewById(R.id.tv_ok).performClick(); // the privacy dialog's agree button
        }
        activity = follow(activity);
        String phone = System.getProperty("phone");
        String code = System.getProperty("code");
        if (activity instanceof LoginActivity && phone != null && code != null) {
            ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
            activity.findViewById(R.id.tv_btn_version_code).performClick();
            run(Duration.ofSeconds(1));
            ((EditText) activity.findViewById(R.id.et_ver_code)).setText(code);
            activity.findViewById(R.id.checkbox_login).performClick();
            activity.findViewById(R.id.tv_submit).performClick();
            activity = follow(activity);
        }
        run(Duration.ofSeconds(3));
        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) {
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Opens each activity the app starts from this one on, as Android would, while there is a next one. */
    private static Activity follow(Activity activity) throws Exception {
        for (Intent next = waitForStart(activity); next != null; next = waitForStart(activity)) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        return activity;
    }

    /** The intent activity starts within 6 s, while the main looper runs; null when it starts none. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 120; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            run(Duration.ofMillis(50));
        }
        return null;
    }

    /** Lets the main looper run for this long, its clock keeping pace with the backend's answers. */
    private static void run(Duration duration) throws InterruptedException {
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
