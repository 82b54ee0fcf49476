/*
 * Starts activities behind an optional login gate, using the app's slide transition. When
 * needLogin is true and InvitationCardHelper.isLoggedIn returns false, each gated method does
 * nothing at all, so a blocked start gives no feedback. Non-Activity contexts get
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside one.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.invitation2.InvitationCardHelper;
import com.peltebex.invitation_card.R;

public class PageNavigator {

    public static void startPage(Context context, Intent intent, boolean needLogin) {
        if (!needLogin || InvitationCardHelper.isLoggedIn()) {
            if (!(context instanceof Activity)) {
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The transition must be overridden right after startActivity, and only an Activity
            // can do that.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }
    }

    public static void startPageWithAnim(Context context, Intent intent, boolean needLogin, int enterAnim, int exitAnim) {
        if (!needLogin || InvitationCardHelper.isLoggedIn()) {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    public static void startPageConditional(Context context, Intent intent, boolean needLogin, boolean needAnim) {
        if (!needLogin || InvitationCardHelper.isLoggedIn()) {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity && needAnim) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }
    }

    public static void startPageForResult(Context context, Intent intent, boolean needLogin) {
        // context must be an Activity, because the cast runs before any instanceof check. The
        // result comes back to onActivityResult with request code 9, equal to
        // CodeConstants.CODE_9.
        if (!needLogin || InvitationCardHelper.isLoggedIn()) {
            ((Activity) context).startActivityForResult(intent, 9);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }
    }


    public static void startPageWithTransition(Context context, Intent intent, View view, String tag) {
        if (context instanceof Activity) {
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation((Activity) context,
                            view,
                            tag);

            // Now we can start the Activity, providing the activity options as a bundle
            context.startActivity(intent, options.toBundle());
        } else {
            // Without an Activity, no shared-element transition is possible, so this falls back to
            // the plain slide start with no login check.
            startPage(context, intent, false);
        }
    }
}
