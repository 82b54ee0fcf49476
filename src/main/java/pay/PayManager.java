/*
 * A lazily created singleton. getApi makes sure WxApiManager is initialised before returning its
 * API. handlePayResult turns a WeChat errCode into a PayResultBean and posts it on the default
 * EventBus.
 */
package pay;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.webview.bean.PayResultBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import app.wechat.WxApiManager;

/**
 * 微信支付：给支付结果页提供微信接口，并把支付结果（PayResultBean，ret "1" 成功）经 EventBus 发给发起支付的页面。
 */
public class PayManager {

    private static PayManager instance;

    /**
     * synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** 应用启动时注册的微信接口（PelteBexApplication 里按应用的 AppID 初始化） */
    public IWXAPI getApi() {
        // If nothing has initialised WxApiManager yet, it is initialised here with the application
        // instance and the app id.
        if (WxApiManager.getInstance() == null) {
            WxApiManager.init(PelteBexApplication.getApplicationInstance(), PelteBexApplication.WECHAT_APP_ID);
        }
        return WxApiManager.getInstance().getApi();
    }

    /** 微信返回的 errCode：0 成功，-2 用户取消，其他为失败 */
    public void handlePayResult(int errCode) {
        PayResultBean result;
        if (errCode == 0) {
            result = new PayResultBean("1", "支付成功");
        } else if (errCode == -2) {
            result = new PayResultBean("0", "已取消支付");
        } else {
            result = new PayResultBean("0", "支付失败");
        }
        EventBus.getDefault().post(result);
    }
}
