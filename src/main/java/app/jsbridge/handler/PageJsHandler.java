/*
 * Handles page-level requests from the web view. It decodes the data JSON into pageBean, then may
 * close the activity, open the login or settings screen, post an event bus event, and return the
 * token and region. Each step is checked on its own, so one request can trigger several of them.
 */
package app.jsbridge.handler;

import android.text.TextUtils;

import app.bean.CollectionChangeEvent;
import events.ProgressRefreshEvent;
import app.config4.LoginManager;
import app.config4.LoginSession;
import bus.EventBusHelper;

import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.fun.JsPageFunBean;
import com.peltebex.halozhuge.baserooter.webview.bean.result.JsPageFunResult;
import app.common.PrefsHelper;
import com.peltebex.halozhuge.usercenter.SettingActivity;

import library.util.JsonUtils;

/**
 * 说明：页面事件事件处理
 */
public class PageJsHandler extends BaseJsHandler {

    public JsPageFunBean pageBean;

    @Override
    public void parseParams(JsParams params) {
        pageBean = JsonUtils.fromJson(params.jsBaseBean.data, JsPageFunBean.class);
    }

    @Override
    public void prepareView(JsParams params) {

    }

    @Override
    public void execute(JsParams params) {
        // A missing or destroyed activity skips every action, so no result is stored and, with an
        // empty map, no reply is sent.
        if (params.activity == null) {
            return;
        }
        if (params.activity.isDestroyed()) {
            return;
        }

        // finish does not end the method; the navigation, event and token steps below still run
        // for the same request.
        if (isTrue(pageBean.close_page)) {
            params.activity.finish();
        }

        if (!TextUtils.isEmpty(pageBean.goto_page)) {
            switch (pageBean.goto_page) {
                case "halo_page_login":
                    LoginManager.getInstance().showQuickLogin(params.activity);
                    break;
                case "halo_page_setting":
                    SettingActivity.start(params.activity);
                    break;
                case "halo_page_productdetail":
                    break;
                case "halo_page_faq":
                    break;
                case "halo_page_vercard":
                    break;
                default:
                    break;
            }
        }

        // Posted events reach any subscriber on the bus, as a collection change or a progress
        // refresh.
        if (!TextUtils.isEmpty(pageBean.send_event)) {
            switch (pageBean.send_event) {
                case "halo_event_collection_change":
                    EventBusHelper.getDefault().post(new CollectionChangeEvent());
                    break;
                case "halo_event_opdetail_change":
                    EventBusHelper.getDefault().post(new ProgressRefreshEvent());
                    break;
                default:
                    break;
            }

        }

        if (isTrue(pageBean.get_token_region)) {
            String token = LoginSession.getToken();                                   // 用户 token
            String region = PrefsHelper.getString("hladcode");                      // 地区码
            JsPageFunResult result = new JsPageFunResult(token, region);
            // The result is stored as JSON text inside the map, so the final reply nests it as an
            // escaped string under get_token_region.
            results.put("get_token_region", JsonUtils.toJson(result));
        }
    }

}
