/*
 * Maps each action name a page sends to the handler that carries it out; dispatch looks up the
 * bean's action and calls that handler, and does nothing for an unknown name. The constructor
 * fills the map, so every instance, including one from create(), starts with the same four
 * handlers.
 */
package app.jsbridge.core;

import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;

import app.jsbridge.handler.PageJsHandler;
import app.jsbridge.handler.ShareJsHandler;
import app.jsbridge.handler.StatusBarJsHandler;
import app.jsbridge.handler.TopBarJsHandler;

import java.util.HashMap;
import java.util.Map;

public class JsActionDispatcher {


    public Map<String, JsActionHandler> actionHandlers;

    public JsActionDispatcher() {
        actionHandlers = new HashMap<>();
        registerHandlers();
    }


    public static JsActionDispatcher create() {
        return new JsActionDispatcher();
    }

    /**
     * Js通信 分发方法
     *
     * @param params 由 action 决定交给哪个处理器
     */
    public void dispatch(JsParams params) {
        // Lookup is by exact action string; for example "halo_fun_share" reaches ShareJsHandler.
        JsActionHandler handler = actionHandlers.get(params.jsBaseBean.action);
        if (handler != null) {
            handler.handle(params);
        }
    }

    /**
     * 注册处理器  h5提供的js方法名 : 处理H5请求
     */
    public final void registerHandlers() {
        actionHandlers.put("halo_ui_topbar", new TopBarJsHandler());
        actionHandlers.put("halo_ui_statusbar", new StatusBarJsHandler());
        actionHandlers.put("halo_fun_page", new PageJsHandler());
        actionHandlers.put("halo_fun_share", new ShareJsHandler());
    }
}
