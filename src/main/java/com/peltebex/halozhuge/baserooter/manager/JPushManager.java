/*
 * Wraps JPush calls that stop, resume and query push, and builds the alias and tag set for the
 * current user. setTagAlias gathers tags from debug mode, the session user's push_tag and caller
 * tags, sets the alias to that push_tag, and bumps the shared static sequence used as the JPush
 * request number.
 */
package com.peltebex.halozhuge.baserooter.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.huawei.hms.framework.common.PackageUtils;

import java.util.HashSet;
import java.util.Set;

import library.base.bean.BaseLoginBean;

import app.util3.BridgeSwitch;

import app.config4.AppConfig;
import app.config4.LoginSession;

import log.Logger;

/**
 * 极光推送
 *
 */
public class JPushManager {
    /**
     * Incremented before setAlias and again at the end of each setTagAlias call, so successive
     * alias calls get different numbers; e.g. from 1, a logged-in call sends 2 and leaves 3.
     */
    public static int sequence = 1;
    public static boolean need_im = true;//需要im

    public static boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    public static void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    public static void setTagAlias(Context context) {
        if (BridgeSwitch.isEnabled()) {
            // Runs the tag and alias setup only when BridgeSwitch is enabled.
            setTagAlias(context, "");
        }
    }

    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    // 别名：push_tag
    // 标签：调试标签、版本号、push_tag 及传入的标签
    public static void setTagAlias(Context context, String... tags) {
        Set<String> pushTags = new HashSet();
        if (AppConfig.isDebugMode()) {
            pushTags.add("peltebex_testpush");
            pushTags.add(PackageUtils.getVersionName(context));
        }

        if (LoginSession.isLoggedIn()) {
            // Requires getUserLoginData() and its user to be non-null whenever isLoggedIn() is
            // true.
            UserBean userBean = BaseLoginBean.getUserLoginData().user;
            pushTags.add(userBean.push_tag);
            sequence++;
            Logger.log("push_sequence", "sequence=（" + sequence + "）");
            JPushInterface.setAlias(context, sequence, userBean.push_tag);
            Logger.log("push_alias", "setAlias=（" + userBean.push_tag + "）");
        }

        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                pushTags.add(tags[i]);
            }
        }
        sequence++;
        Logger.log("push_tag", "setTags=" + pushTags);
    }
}
