/*
 * Holds role and page-permission state for the logged-in user in the user key-value store. The tab
 * list is saved as JSON and read back on each query. hasPageAccess checks it against one of the
 * page key constants, and each canAccess method is a one-line wrapper that passes a fixed page
 * key. The role comes from two places: a cached string saved here and the role on the stored user
 * info.
 */
package com.peltebex.halozhuge.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.UserTabData;

import app.config4.LoginManager;
import app.config4.LogoutHelper;
import app.config4.UserInfoStore;
import library.util.JsonUtils;
import storage.SpUtil;
import app.util2.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoleAppManager {

    public static final String ROLE_CODE_1 = "1";
    public static final String ROLE_CODE_2 = "2";

    public static final String PERFORM = "perform";
    public static final String MARKET = "market";
    public static final String ORDER = "order";
    public static final String PROGRESS = "progress";
    public static final String CALENDAR = "calendar";
    public static final String CHANNEL = "channel";
    public static final String SALE = "sale";//客服
    public static final String TOOL = "tool";
    public static final String STATISTICS = "statistics";


    /**
     * Marker annotation with no members, kept at runtime; it only tags the role parameter.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RoleDef {

    }

    public static void saveRole(@RoleDef String role) {
        SpUtil.getUserKv().encode("RoleAppManager", role);
    }

    /**
     * Reads back what saveRole stored under the same class-named key.
     */
    public static String getCachedRole() {
        return SpUtil.getUserKv().decodeString("RoleAppManager");
    }

    public static String getRole() {
        // Returns null when no user info is stored, before reading the role from it.
        if (UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()) == null) return null;
        return UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).role;
    }

    public static void saveUserTab(UserTabData userTabData) {
        SpUtil.getUserKv().encode("UserTab", JsonUtils.toJson(userTabData));
    }

    /**
     * Returns null when the stored JSON is absent or empty. Otherwise each call decodes and parses
     * the string again.
     */
    public static UserTabData getUserTab() {
        if (!TextUtils.isEmpty(SpUtil.getUserKv().decodeString("UserTab"))) {
            return JsonUtils.fromJson(SpUtil.getUserKv().decodeString("UserTab"), UserTabData.class);
        } else {
            return null;
        }
    }

    // Without cached tabs the user is logged out and sent to login.
    public static boolean hasPageAccess(String page, Activity activity) {
        if (getUserTab() == null || CollectionUtils.isEmpty(getUserTab().list)) {
            LogoutHelper.logout(activity);
            LoginManager.getInstance().showQuickLogin(activity);
            return true;
        }
        if (getUserTab() != null && !CollectionUtils.isEmpty(getUserTab().list)) {
            // Linear scan over the tab list. TextUtils.equals also treats two nulls as equal, so a
            // null page matches a tab whose page is null.
            for (int i = 0; i < getUserTab().list.size(); i++) {
                if (TextUtils.equals(page, getUserTab().list.get(i).page)) {
                    return true;
                }
            }
        }
        // No tab matched the page key.
        return false;
    }


    public static boolean canAccessChannel(Activity activity) {
        return hasPageAccess(CHANNEL,activity);
    }

    public static boolean canAccessTool(Activity activity) {
        return hasPageAccess(TOOL,activity);
    }

    public static boolean canAccessSale(Activity activity) {
        return hasPageAccess(SALE,activity);
    }

    public static boolean canAccessProgress(Activity activity) {
        return hasPageAccess(PROGRESS,activity);
    }

    public static boolean canAccessOrder(Activity activity) {
        return hasPageAccess(ORDER,activity);
    }

    public static boolean canAccessCalendar(Activity activity) {
        return hasPageAccess(CALENDAR,activity);
    }
    public static boolean canAccessStatistics(Activity activity) {
        return hasPageAccess(STATISTICS,activity);
    }
}
