/*
 * Handles status bar commands from JavaScript. When get_height is 1 it returns the status bar
 * height as a string. A text_color of black or white switches the status bar font between dark and
 * light through the activity's immersionBar.
 */
package webview.handler;

import android.text.TextUtils;

import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.result.JsStatusBarResult;
import com.peltebex.halozhuge.baserooter.webview.bean.ui.JsStatusBarBean;

import library.util.JsonUtils;

import screen.ScreenUtils;

public class StatusBarJsHandler extends BaseJsHandler {
    public JsStatusBarBean statusBarParams;


    @Override
    public void parseData(JsParams params) {
        String data = params.jsBaseBean.data;
        statusBarParams = JsonUtils.fromJson(data, JsStatusBarBean.class);
    }

    @Override
    public void execute(JsParams params) {
        if (params.activity == null) return;
        if (params.activity.isDestroyed()) return;

        if (isOneValue(statusBarParams.get_height)) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(params.activity);
            // The height is sent as text, so 72 becomes "72", inside a JSON string under
            // get_height.
            JsStatusBarResult statusBarResult = new JsStatusBarResult(statusBarHeight + "");
            results.put("get_height", JsonUtils.toJson(statusBarResult));
        }

        // Returning when immersionBar is null still lets any height result be sent, since
        // sendResults runs after execute; colors other than black and white are ignored.
        if (!TextUtils.isEmpty(statusBarParams.text_color)) {
            //设置状态栏文字颜色
            if (params.activity.immersionBar == null) return;
            switch (statusBarParams.text_color) {
                case "black":
                    params.activity.immersionBar.statusBarDarkFont(true).init();
                    break;
                case "white":
                    params.activity.immersionBar.statusBarDarkFont(false).init();

                    break;
            }

        }
    }

    @Override
    public void afterExecute(JsParams params) {

    }

}
