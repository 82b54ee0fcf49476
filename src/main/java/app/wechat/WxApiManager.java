/*
 * Holds one process-wide WeChat IWXAPI handle, created and registered with the app id by init and
 * read back through getInstance and getApi.
 */
package app.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiManager {
    public IWXAPI api;
    public static WxApiManager instance;

    public WxApiManager(Context context, final String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static WxApiManager getInstance() {
        return instance;
    }

    public static void init(Context context, final String appId) {
        // Only the first init creates the instance, so later calls with another appId have no
        // effect; getInstance returns null until init runs.
        if (instance == null)
            instance = new WxApiManager(context, appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
