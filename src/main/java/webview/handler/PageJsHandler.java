/*
 * Handles page commands from JavaScript: it can finish the activity, start a session for the login
 * page target, and return the token together with a stored region code under the get_token_region
 * key.
 */
package webview.handler;

import android.text.TextUtils;

import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.fun.JsPageFunBean;
import com.peltebex.halozhuge.baserooter.webview.bean.result.JsPageFunResult;

import library.util.JsonUtils;

import app.common.PrefsHelper;

import app.invitation2.InvitationCardHelper;

public class PageJsHandler extends BaseJsHandler {

    public JsPageFunBean pageParams;

    @Override
    public void parseData(JsParams params) {
        String data = params.jsBaseBean.data;
        pageParams = JsonUtils.fromJson(data, JsPageFunBean.class);
    }

    @Override
    public void execute(JsParams params) {

        // Without a live activity nothing runs, so this call adds no result.
        if (params.activity == null) return;
        if (params.activity.isDestroyed()) return;


        if (isOneValue(pageParams.close_page)) {
            //关闭页面
            params.activity.finish();
        }

        // Only halo_page_login has an action; the other listed targets and any unknown names are
        // ignored.
        if (!TextUtils.isEmpty(pageParams.goto_page)) {
            //跳转页面
            switch (pageParams.goto_page) {
                case "halo_page_vercard":
                    break;

                case "halo_page_login":
                    InvitationCardHelper.initSession(params.activity);

                    break;
                case "halo_page_faq":

                    break;
            }

        }

        // The result is itself a JSON string stored as a map value, so the page receives it
        // JSON-encoded inside the outer object.
        if (isOneValue(pageParams.get_token_region)) {
            //获取token信息
            JsPageFunResult pageFunResult = new JsPageFunResult(InvitationCardHelper.getToken2(), PrefsHelper.getString("hladcode"));
            results.put("get_token_region", JsonUtils.toJson(pageFunResult));
        }




    }

    @Override
    public void afterExecute(JsParams params) {

    }



}
