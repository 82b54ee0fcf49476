package app.invitation2;

import android.content.Context;

/**
 * Starts the invitation-card module: it keeps the application context for InvitationCardHelper.
 */
public class InvitationSdk {

    static Context context;

    public static void initialize(Context appContext) {
        if (appContext != null) context = appContext.getApplicationContext();
    }
}
