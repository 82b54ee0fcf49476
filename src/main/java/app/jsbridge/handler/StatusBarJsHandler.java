/*
 * Answers status bar requests from the web view: it can report the status bar height and switch
 * the status bar text between light and dark.
 */
package app.jsbridge.handler;

import android.text.TextUtils;

import screen.ScreenUtils;

import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.result.JsStatusBarResult;
import com.peltebex.halozhuge.baserooter.webview.bean.ui.JsStatusBarBean;

import library.util.JsonUtils;

public class StatusBarJsHandler extends BaseJsHandler {

    public JsStatusBarBean statusBarBean;

    @Override
    public void parseParams(JsParams param) {
        statusBarBean = JsonUtils.fromJson(param.jsBaseBean.data, JsStatusBarBean.class);
    }

    @Override
    public void prepareView(JsParams params) {

    }

    @Override
    public void execute(JsParams params) {
        if (params.activity == null) {
            return;
        }
        if (params.activity.isDestroyed()) {
            return;
        }
        // The height is turned into a string, wrapped in JsStatusBarResult and stored as JSON text
        // under get_height, which sendResult nests in the reply.
        if (isTrue(statusBarBean.get_height)) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(params.activity);
            JsStatusBarResult result = new JsStatusBarResult("" + statusBarHeight);
            results.put("get_height", JsonUtils.toJson(result));
        }

        if (!TextUtils.isEmpty(statusBarBean.text_color)) {
            // white turns dark font off and black turns it on, with init applying the change; any
            // other value leaves the bar unchanged.
            switch (statusBarBean.text_color) {
                case "white":
                    params.activity.statusBar.statusBarDarkFont(false).init();
                    break;
                case "black":
                    params.activity.statusBar.statusBarDarkFont(true).init();
                    break;
                default:
                    break;
            }
        }
    }

}
