package jsaction;

import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;

import java.util.HashMap;
import java.util.Map;

import webview.bridge.JsHandler;
import webview.handler.PageJsHandler;
import webview.handler.ShareJsHandler;
import webview.handler.StatusBarJsHandler;
import webview.handler.TopBarJsHandler;

/**
 * Hands each call from the card web page to the handler registered for its action name.
 */
public class JsActionDispatcher {

    private final Map<String, JsHandler> handlers = new HashMap<>();

    public JsActionDispatcher() {
        handlers.put("halo_ui_topbar", new TopBarJsHandler());
        handlers.put("halo_ui_statusbar", new StatusBarJsHandler());
        handlers.put("halo_fun_page", new PageJsHandler());
        handlers.put("halo_fun_share", new ShareJsHandler());
    }

    public static JsActionDispatcher getInstance() {
        return new JsActionDispatcher();
    }

    public static JsActionDispatcher create() {
        return new JsActionDispatcher();
    }

    public void dispatch(JsParams params) {
        if (params == null || params.jsBaseBean == null) {
            return;
        }
        JsHandler handler = handlers.get(params.jsBaseBean.action);
        if (handler != null) {
            handler.handle(params);
        }
    }

    /** Lets every handler free what it holds; call when the page closes. */
    public void release() {
        for (JsHandler handler : handlers.values()) {
            handler.onDestroy();
        }
    }
}
