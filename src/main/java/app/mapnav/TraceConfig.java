/*
 * Collects fixed settings for the Baidu trace service: the tag, service and coordinate types,
 * gather and pack intervals, network timeout, retry limits, batch size and shared-preferences
 * keys. All of them are compile-time constants.
 */
package app.mapnav;

public final class TraceConfig {

    public final static String sdkTag = "BaiduTraceSDK_V3";

    public final static int serviceType = 1; // 猎鹰服务类型

    public final static int coordType = 1; // 坐标类型

    public final static int noneFlag = 0;

    /**
     * 5 * 1000 evaluates to 5000 ms, meaning one gather every five seconds.
     */
    public final static int gatherIntervalMs = 5 * 1000; // 采集周期（单位 : 毫秒）
    public final static int packIntervalSeconds = 60; // 传输周期（单位 : 秒）
    public final static int packIntervalCount = 60;
    public final static int timeoutMs = 3 * 1000; // 网络请求超时时间（单位 : 毫秒）

    public final static int retryCount = 5; // 重试次数
    public final static int maxRetrySeconds = 30; // 重复上报间隔上限（单位 : 秒）
    public final static int maxBatchSize = 10; // 单次批量处理的最大个数

    public final static String lastLocationKey = "last_location"; // sp中保存上次定位的key值
    public final static String permissionDescKey = "permission_desc"; // 是否是第一次询问权限

}
