package app.core;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.net.URI;

/**
 * Static settings for the network layer. The host fields and URL constants are fixed when the
 * class loads.
 */
public class ServerConfig {
    // 生产环境主接口地址
    public static final String primaryProdHost = "https://prod-main.example";
    // 开发环境主接口地址
    public static final String devCrmHost = "https://dev-main.example";
    // 开发环境主接口地址
    public static final String devCrmHostAlt = "https://dev-main.example";
    // 生产环境副接口地址
    public static final String secondaryProdHost = "https://prod-secondary.example";
    // 开发环境副接口地址
    public static final String serviceHost = "https://dev-secondary.example:8005";
    //是否要打印log
    public static boolean logEnabled = true;
    //是否开启崩溃收集
    public static boolean crashReportEnabled = true;
    //是否开启强制版本更新
    public static boolean forceUpdate = false;
    public static boolean debugEnabled = true;
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * production must stay declared above primaryHost and secondaryHost. Static fields initialise
     * in source order, and getHost reads this flag while they are set.
     */
    public static boolean isProduction() {
        return production;
    }

    //是否使用生产环境地址
    public static boolean production = true;
    /**
     * When set, getHost returns this host for both indexes (or secondaryHostOverride for index 1),
     * so a local run or a test points the app at a server on this machine, e.g. "http://127.0.0.1:8080".
     * Taken from the system property "halozhuge.host" (and "halozhuge.host.secondary"), or set with
     * setHostOverride. Null (the default) keeps the hosts above. Declared above primaryHost for the
     * same reason as production.
     */
    public static String hostOverride = System.getProperty("halozhuge.host");
    public static String secondaryHostOverride = System.getProperty("halozhuge.host.secondary");
    /**
     * 主服务器地址。配置主服务器地址。
     */
    public static String primaryHost = getHost(0);

    /**
     * 副服务器地址。配置副服务器地址。
     */
    public static String secondaryHost = getHost(1);

    /**
     * 获得服务器地址。主服务器和备用服务器可以通过index获得地址。
     * 主服务器地址。index = 0
     * 备用服务器地址。index = 1
     * 其他。index = ""(空串)
     */
    public static String getHost(int index) {
        if (index == 1 && secondaryHostOverride != null) return secondaryHostOverride;
        if ((index == 0 || index == 1) && hostOverride != null) return hostOverride;
        // index = 0 主服务器
        if (index == 0) return production ? primaryProdHost : devCrmHost;

        //index = 1 副服务器
        if (index == 1) return production ? secondaryProdHost : serviceHost;

        // Any index other than 0 or 1 yields an empty string.
        return "";
    }

    /**
     * 将地址中的主、副服务器地址替换为当前环境的地址。
     */
    public static String replaceHost(String url) {

        if (url.contains(primaryHost)) {

            String host = getHost(0);
            url = url.replace(primaryHost, host);

        } else if (url.contains(secondaryHost)) {

            String host = getHost(1);
            url = url.replace(secondaryHost, host);

        }

        return url;
    }


    /**
     * Points both hosts (secondary: its own value when non-null) at the given servers from now on;
     * null, null restores the configured hosts. Requests built from AppConfig paths pick the host
     * when they are sent, so this works at any time.
     */
    public static void setHostOverride(String primary, String secondary) {
        hostOverride = primary;
        secondaryHostOverride = secondary;
    }

    /**
     * A Qiniu Configuration.Builder for the uploaders. While hostOverride is set, uploads go to that
     * host with its scheme (a fixed zone, each upload URL moved onto the host as it is then); without
     * it, the SDK's own zone.
     */
    public static Configuration.Builder uploadConfiguration() {
        if (hostOverride == null) return new Configuration.Builder();
        return new Configuration.Builder().zone(new FixedZone(new String[]{URI.create(hostOverride).getAuthority()}))
                .urlConverter(url -> hostOverride == null ? url : hostOverride.replaceFirst("/+$", "") + url.replaceFirst("^\\w+://[^/]*", ""));
    }

    //配置log开关
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }


    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    //配置崩溃收集开关
    public static void setCrashReportEnabled(boolean enabled) {
        crashReportEnabled = enabled;
    }

    /**
     * This changes later getHost and replaceHost results only. primaryHost, secondaryHost and the
     * URL constants keep their class-load values.
     */
    public static void setProduction(boolean enabled) {
        production = enabled;
    }

    //七牛上传token接口
    public static final String qiniuTokenUrl = getHost(0) + "/api/app-live/v1/qiniu/token";

    //钉钉机器人
    public static final String dingtalkRobotUrl = "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN";
    //bugly
    public static final String buglyCrashUrl = "https://bugly.qq.com/v2/crash-reporting/crashes/YOUR_APP_ID?pid=1";

    //旅拍订单创建接口
    public static final String travelOrderUrl = getHost(0) + "/api/app-live/v1/travel/order";

    //直播订单创建接口
    public static final String travelOrderLiveUrl = getHost(0) + "/api/app-live/v1/travel/order/live";

    //传入极光type的key
    public static final String jpushTypeKey = "jpush_type";
    //传入极光value的key
    public static final String jpushValueKey = "jpush_value";
    //服务人员电话的key
    public static final String servicePhoneKey = "service_phone";
    //是否进入tim页面的key
    public static final String timPageKey = "tim_page";

    //判断是否有商机
    public static final String jpushHasBusinessKey = "jpush_is_has_business";
    //判断是否有商机的数量
    public static final String jpushHasBusinessNumKey = "jpush_is_has_business_num";
    //判断是否有回访
    public static final String jpushHasReturnKey = "jpush_is_has_return";
    //判断是否有回访的数量
    public static final String jpushHasReturnNumKey = "jpush_is_has_return_num";

}
