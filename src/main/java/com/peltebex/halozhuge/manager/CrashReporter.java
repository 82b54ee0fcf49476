/*
 * Configures the crash handler with a report body built from app config, the channel name and, for
 * a logged-in user, that user's id, phone and name. initCrashReporter builds the body from
 * scratch. reportCrashWithUser takes the handler's current body, adds the user fields to its
 * builder and re-initializes the handler with a newly built body. It does so only when the handler
 * already holds a body with a builder.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.hlcrash.CrashBody;

import app.config4.AppConfig;
import app.config4.LoginSession;
import app.config4.UserInfoStore;
import app.crash.CrashHandler;

public class CrashReporter {

    public static void initCrashReporter(Context context) {

        String dingWebHookUrl = "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN";


        // apiRelease is true outside the test environment, and packRelease follows the tracking
        // switch.
        CrashBody.Builder builder = new CrashBody.Builder(context)
                .enableReport(AppConfig.isDingNotifyEnabled())
                .showOsName(true)
                .showAppName(true)
                .showPackageName(true)
                .channel(ChannelManager.getChannelName(context))//渠道名
                .showAppVersion(true)
                .showTime(true)
                .apiRelease(!AppConfig.isTestEnvironment())
                .packRelease(AppConfig.isZhugeTrackingEnabled())
                .showOsVersion(true)
                .showDeviceModel(true)
                .showErrorMessage(true)
                .robotUrl(dingWebHookUrl)//设置钉钉通知url地址
                .buglyUrl("https://bugly.qq.com/v2/crash-reporting/crashes/YOUR_APP_ID?pid=1");//bugly 跳转url地址
        // User fields are added only when logged in; otherwise reports carry no user identity.
        if (LoginSession.isLoggedIn()) {
            UserBean userInfo = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance());
            builder = builder
                    .userId(userInfo.id)
                    .userAccount(userInfo.phone)
                    .userNickname(userInfo.name);
        }
        CrashBody crashBody = builder.build();
        CrashHandler.getInstance().init(context, crashBody);//初始化CrashHandler
    }

    public static void reportCrashWithUser(Context context) {
        CrashBody crashBody = CrashHandler.getInstance().getConfig();
        if (LoginSession.isLoggedIn()) {
            UserBean userInfo = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance());
            // The user fields are set on the builder held by the current body, and a new body is
            // built from that builder below.
            if (crashBody != null && crashBody.getBuilder() != null) {
                crashBody.getBuilder().userId(userInfo.id)
                        .userAccount(userInfo.phone)
                        .userNickname(userInfo.name);
            }
        }
        // With no body or builder, the handler is left as it was, whether or not a user is logged
        // in.
        if (crashBody != null && crashBody.getBuilder() != null) {
            CrashHandler.getInstance().init(context, crashBody.getBuilder().build());//初始化CrashHandler
        }
    }
}
