/*
 * Waits one second, then sends the target to the main screen if it reports a login, or to the
 * guide otherwise.
 */
package app.guide;

import android.os.Handler;

public class DelayedGuideRouter {

    public GuideNavigator target;
    public static final String TAG = "f";

    public DelayedGuideRouter(GuideNavigator target) {
        this.target = target;
    }

    // Drops the target so a pending delayed route does nothing
    public void clearTarget() {
        if (target != null) {
            target = null;
        }
    }

    public void routeAfterDelay() {
        // The Handler binds to the calling thread's Looper, so routeAfterDelay must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    if (target.isLoggedIn()) {
                        target.goToMain();
                    } else {
                        target.goToGuide();
                    }
                }
            }
        }, 1000);
    }

}
