package app.share2;

/**
 * 系统分享到其他应用的基类：目标应用的包名。
 */
public abstract class ShareBase {

    /** 微信 */
    public static final String WECHAT = "com.tencent.mm";
}
