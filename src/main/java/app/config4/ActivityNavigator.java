package app.config4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;

/**
 * Opens screens. With needLogin and no stored session (LoginSession.isLoggedIn), the login screen
 * opens instead, carrying the screen asked for as its "targetIntent" extra. Screens slide in from
 * the right unless another animation is named. A context that is not an Activity starts the
 * screen in a new task, without animation.
 */
public class ActivityNavigator {

    /** Request code of startActivityForResultDefault. */
    public static final int DEFAULT_REQUEST_CODE = 0;

    /** False when the login screen was opened instead. */
    static boolean checkLogin(Context context, Intent intent, boolean needLogin) {
        if (!needLogin || LoginSession.isLoggedIn()) return true;
        Intent login = new Intent(context, LoginActivity.class);
        login.putExtra("targetIntent", intent);
        launch(context, login, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        return false;
    }

    static void launch(Context context, Intent intent, int enterAnim, int exitAnim) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startLoginCheckedActivity(Context context, Intent intent, boolean needLogin) {
        startActivityWithCustomAnimation(context, intent, needLogin, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void startActivity(Context context, Intent intent, boolean needLogin) {
        startLoginCheckedActivity(context, intent, needLogin);
    }

    public static void start(Context context, Intent intent, boolean needLogin) {
        startLoginCheckedActivity(context, intent, needLogin);
    }

    public static void startActivityWithCustomAnimation(Context context, Intent intent, boolean needLogin,
                                                        int enterAnim, int exitAnim) {
        if (context == null || intent == null) return;
        if (checkLogin(context, intent, needLogin)) launch(context, intent, enterAnim, exitAnim);
    }

    /** animate false opens the screen with no transition. */
    public static void startActivityOptionalAnimation(Context context, Intent intent, boolean needLogin, boolean animate) {
        if (animate) startLoginCheckedActivity(context, intent, needLogin);
        else startActivityWithCustomAnimation(context, intent, needLogin, 0, 0);
    }

    public static void startActivityForResultWithLogin(Activity activity, Intent intent, int requestCode, boolean needLogin) {
        if (activity == null || intent == null) return;
        if (!checkLogin(activity, intent, needLogin)) return;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /** For a context that is not an Activity, the screen opens without a result. */
    public static void startActivityForResultDefault(Context context, Intent intent, boolean needLogin) {
        if (context instanceof Activity) {
            startActivityForResultWithLogin((Activity) context, intent, DEFAULT_REQUEST_CODE, needLogin);
        } else {
            startLoginCheckedActivity(context, intent, needLogin);
        }
    }

    /** The shared view moves into the new screen, under the given transition name. */
    public static void startActivityWithSharedElement(Context context, Intent intent, View sharedView, String transitionName) {
        if (context instanceof Activity && sharedView != null) {
            Activity activity = (Activity) context;
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, transitionName);
            activity.startActivity(intent, options.toBundle());
        } else {
            startActivityOptionalAnimation(context, intent, false, false);
        }
    }
}
