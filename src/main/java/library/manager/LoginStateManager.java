/*
 * Turns the login session into an int that pages compare across onResume: 0 when logged out, a
 * number from the token otherwise, and -1 meaning nothing was recorded yet.
 */
package library.manager;

import android.text.TextUtils;

import app.config4.LoginSession;

/**
 * 当前登录状态的编号，页面在 onResume 里与上次记下的编号比较，不同即换了用户（登录、退出或换号）。
 * 0 为未登录，-1 为“还没记下”。
 */
public class LoginStateManager {

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_LOGGED_OUT = 0;

    /** 页面创建时的编号：-1，下次 onResume 只记下当时的状态 */
    public static int getInitialLoginState() {
        return STATE_UNKNOWN;
    }

    /** 未登录为 0，已登录为由登录凭证算出的编号（换号即变） */
    public static int getLoginState() {
        if (!LoginSession.isLoggedIn()) {
            return STATE_LOGGED_OUT;
        }
        String token = LoginSession.getToken();
        int state = TextUtils.isEmpty(token) ? 1 : token.hashCode();
        // A token hash of -1 or 0 would read as unknown or logged out, so it becomes 1. An empty
        // token also gives 1.
        if (state == STATE_UNKNOWN || state == STATE_LOGGED_OUT) {
            state = 1;
        }
        return state;
    }

    public static int getState() {
        return getLoginState();
    }
}
