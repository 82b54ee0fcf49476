package app.invitation2;

import android.content.Context;

import com.peltebex.halozhuge.PelteBexApplication;

import app.config4.LoginManager;
import app.config4.LoginSession;

/**
 * The invitation-card module's view of the app: its context and the app's login session.
 */
public class InvitationCardHelper {

    /** The context set by InvitationSdk.initialize, else the application's. */
    public static Context getContext() {
        return InvitationSdk.context != null ? InvitationSdk.context : PelteBexApplication.getApplicationInstance();
    }

    public static boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    /** The invitation service's auth of the signed-in user (handed to the card editor page). */
    public static String getToken() {
        return LoginSession.getInvitationAuth();
    }

    /** The app's session token (the "token" cookie of the card pages). */
    public static String getToken2() {
        return LoginSession.getToken();
    }

    /** The session has expired: it is cleared and the login screen opens. */
    public static void initSession(Context context) {
        Context c = context != null ? context : getContext();
        LoginSession.logout(c);
        LoginManager.getInstance().showQuickLogin(c);
    }
}
