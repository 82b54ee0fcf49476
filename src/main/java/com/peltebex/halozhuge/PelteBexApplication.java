/*
 * Keeps the application instance and screen size in static fields. It registers the activity stack
 * and starts the toast, crash and upgrade modules when the process starts. The third-party SDKs
 * are started through static methods, called once consent has been given. The trace client is also
 * created here when a stored consent stage is found. configureRequest stamps each trace request
 * with the service id and a new sequence number.
 */
package com.peltebex.halozhuge;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.peltebex.halozhuge.manager.ChannelManager;
import com.peltebex.halozhuge.manager.CrashReporter;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.atomic.AtomicInteger;

import app.config4.LoginSession;
import app.core.UpgradeManager;
import app.toast.ToastUtil;
import app.util3.BridgeSwitch;
import app.wechat.WxApiManager;
import common.ActivityStack;
import storage.SpUtil;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存应用实例与屏幕尺寸；第三方 SDK 在用户同意隐私政策后由 SplashActivity 调用 initThirdParty / initJPush /
 * initLocationTrace 启动。
 */
public class PelteBexApplication extends Application {

    /** 微信开放平台 appId（与 BannerManager 中使用的相同） */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /** 友盟 appKey */
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    /** 百度鹰眼轨迹服务 id */
    public static long traceServiceId = 0L;

    /**
     * Set in onCreate. All three static getters return it, so they give null before the
     * application has been created.
     */
    public static PelteBexApplication instance;
    /**
     * Read once at creation. This class does not update it later.
     */
    public static int screenWidth;
    public static int screenHeight;

    /** 鹰眼轨迹客户端，initLocationTrace 之后可用 */
    public LBSTraceClient lbsTraceClient;
    /** 鹰眼请求的序号 */
    public final AtomicInteger traceTag = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Registered in onCreate, so the stack sees every activity that starts afterwards.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        ToastUtil.init(this);
        CrashReporter.initCrashReporter(this);
        UpgradeManager.init(this); // the upgrade module's downloader (FileDownloader), then SpUtil
        // The upgrade check (home page) asks the host for the session token.
        UpgradeManager.setTokenProvider(LoginSession::getToken);
        // Consent given on an earlier run (the splash then starts no SDK itself): the trace client as on consent.
        if (SpUtil.getPrefs().getInt(BridgeSwitch.KEY_STAGE, 0) != 0) {
            initLocationTrace();
        }
    }

    public static PelteBexApplication getApplicationInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 同意隐私政策后初始化统计、微信、百度地图
     */
    public static void initThirdParty(Context context) {
        UMConfigure.init(context, UMENG_APP_KEY, ChannelManager.getChannelName(context), UMConfigure.DEVICE_TYPE_PHONE, "");
        WxApiManager.init(context, WECHAT_APP_ID);
        // The privacy flag is set before initialize, which the map SDK checks.
        SDKInitializer.setAgreePrivacy(context, true);
        SDKInitializer.initialize(context);
    }

    /**
     * 同意隐私政策后启动极光推送
     */
    public static void initJPush(Context context) {
        // Collection is authorised before init, so the push SDK starts only with consent.
        JCollectionAuth.setAuth(context, true);
        JPushInterface.init(context);
    }

    /**
     * 创建鹰眼轨迹客户端（查询车辆历史轨迹用）
     */
    public static void initLocationTrace() {
        // This guard means at most one client exists, even when both the consent path and a later
        // launch call this method.
        if (instance == null || instance.lbsTraceClient != null) {
            return;
        }
        try {
            instance.lbsTraceClient = new LBSTraceClient(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给鹰眼请求填上服务 id 和请求序号
     */
    public void configureRequest(HistoryTrackRequest request) {
        // incrementAndGet gives each request its own tag, starting at 1, even when callers run on
        // different threads.
        request.setTag(traceTag.incrementAndGet());
        request.setServiceId(traceServiceId);
    }
}
