package app.config4;

import android.content.Context;

/**
 * Ends the session: the stored login and the cached user are cleared.
 */
public class LogoutHelper {

    public static void logout(Context context) {
        LoginSession.logout(context);
    }
}
