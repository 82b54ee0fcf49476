/*
 * Maps login state to integer codes: STATE_ON when InvitationCardHelper reports a login, STATE_OFF
 * otherwise, and STATE_UNKNOWN from getInvalidState.
 */
package app.common;

import app.invitation2.InvitationCardHelper;

public class StateCodes {

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    public static int getLoginStatus() {
        return InvitationCardHelper.isLoggedIn() ? STATE_ON : STATE_OFF;
    }

    public static int getInvalidState() {
        return STATE_UNKNOWN;
    }

}
