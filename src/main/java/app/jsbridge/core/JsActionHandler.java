/*
 * Handler for one page action, given the parsed JS call to act on.
 */
package app.jsbridge.core;

import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;

public interface JsActionHandler {

    /**
     * 处理 H5 发来的请求
     */
    void handle(JsParams params);
}
