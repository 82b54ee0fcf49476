/*
 * Static helpers over two stores: the login data held by BaseLoginBean and the UserBean cached by
 * UserInfoStore. Every getter reads BaseLoginBean.getUserLoginData() again on each call and
 * returns null when no login data is stored. The permission checks return false when the data or
 * any nested level is missing. saveLoginInfo writes to both stores and logout clears both, so the
 * two are kept in step.
 */
package app.config4;

import android.content.Context;

import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;

/**
 * 登录态能力门面，集中处理本地存储与用户信息存取。
 */
public class LoginSession {

    /**
     * Persisted login data is deleted first, then the cached user object; the second step uses the
     * application instance inside UserInfoStore, not this context.
     */
    public static void logout(Context context) {
        library.base.bean.BaseLoginBean.deleteUserInfo(context);
        UserInfoStore.clearUserInfo();
    }

    public static String getBearToken() {
        // Reads the stored data twice per call; with no login data this returns null instead of
        // throwing.
        return library.base.bean.BaseLoginBean.getUserLoginData() == null ? null : library.base.bean.BaseLoginBean.getUserLoginData().bear_token;
    }

    public static String getInvitationAuth() {
        return library.base.bean.BaseLoginBean.getUserLoginData() == null ? null : library.base.bean.BaseLoginBean.getUserLoginData().invitation.auth;
    }

    public static UserLoginData.CrmBean getCrmInfo() {
        return library.base.bean.BaseLoginBean.getUserLoginData() == null ? null : library.base.bean.BaseLoginBean.getUserLoginData().crm;
    }

    public static String getToken() {
        return library.base.bean.BaseLoginBean.getUserLoginData() == null ? null : library.base.bean.BaseLoginBean.getUserLoginData().token;
    }

    public static String getUpToken() {
        return library.base.bean.BaseLoginBean.getUserLoginData() == null ? null : library.base.bean.BaseLoginBean.getUserLoginData().up_token;
    }

    public static boolean isDepartmentLeader() {
        // Any missing level in the data, app_auth, sima chain yields false before the flag is
        // read.
        if (library.base.bean.BaseLoginBean.getUserLoginData() == null || library.base.bean.BaseLoginBean.getUserLoginData().app_auth == null || library.base.bean.BaseLoginBean.getUserLoginData().app_auth.sima == null) {
            return false;
        }
        // Flags are strings and only an exact "1" counts as true, so "0", "", "true" or null all
        // give false.
        return "1".equals(library.base.bean.BaseLoginBean.getUserLoginData().app_auth.sima.is_department_leader);
    }

    public static boolean isZhugeGroupAll() {
        // Same null chain as the department check, but through app_auth.zhuge; isZhugeOrderEnabled
        // shares it and reads a different flag.
        if (library.base.bean.BaseLoginBean.getUserLoginData() == null || library.base.bean.BaseLoginBean.getUserLoginData().app_auth == null || library.base.bean.BaseLoginBean.getUserLoginData().app_auth.zhuge == null) {
            return false;
        }
        return "1".equals(library.base.bean.BaseLoginBean.getUserLoginData().app_auth.zhuge.group_all);
    }

    public static boolean isZhugeOrderEnabled() {
        if (library.base.bean.BaseLoginBean.getUserLoginData() == null || library.base.bean.BaseLoginBean.getUserLoginData().app_auth == null || library.base.bean.BaseLoginBean.getUserLoginData().app_auth.zhuge == null) {
            return false;
        }
        return "1".equals(library.base.bean.BaseLoginBean.getUserLoginData().app_auth.zhuge.order);
    }

    public static boolean isLoggedIn() {
        return library.base.bean.BaseLoginBean.isLogin();
    }

    /**
     * bean and bean.data must be non-null because both are dereferenced. The full login info is
     * saved through the bean first, then its user is cached under UserInfoStore's key, mirroring
     * the two steps of logout.
     */
    public static void saveLoginInfo(Context context, UserLoginBean bean) {
        bean.saveUserLoginAllInfo(context);
        UserInfoStore.saveUserInfo(context, bean.data.user);
    }
}
