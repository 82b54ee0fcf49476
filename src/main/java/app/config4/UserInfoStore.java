/*
 * Keeps a single UserBean in CacheManager under one fixed key. Get, save and clear all use that
 * key, and refreshUserInfo replaces the cached value only when one is already present.
 */
package app.config4;

import android.content.Context;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import app.util2.CacheManager;

/**
 * 用户信息存储入口。
 */
public class UserInfoStore {

    /**
     * Every read and write uses this key; changing it means entries saved earlier are no longer
     * found.
     */
    public static final String USER_INFO_KEY = "user_info_manager";

    public static UserBean getUserInfo(Context context) {
        // The stored object is cast to UserBean, so anything else put under this key fails here.
        return (UserBean) CacheManager.getInstance().get(context, USER_INFO_KEY);
    }

    public static void saveUserInfo(Context context, UserBean bean) {
        CacheManager.getInstance().put(context, USER_INFO_KEY, bean);
    }

    public static void clearUserInfo() {
        // Clears by storing null, using the application instance so callers need no Context.
        CacheManager.getInstance().put(PelteBexApplication.getApplicationInstance(), USER_INFO_KEY, null);
    }

    public static UserBean refreshUserInfo(Context context, UserBean latestUserBean) {
        // A null update is ignored and returns null without touching the cache.
        if (latestUserBean == null) {
            return null;
        }

        UserBean userBean = getUserInfo(context);
        // When nothing is cached yet, nothing is written, so refresh never creates an entry where
        // none existed.
        if (userBean == null) {
            return null;
        }

        // 用传入的 latestUserBean 覆盖已缓存的用户信息
        saveUserInfo(context, latestUserBean);
        return latestUserBean;
    }
}
