// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served: only the members the app calls.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a message bridge to its page: native handlers are registered by name and called
 * by the page's WebViewJavascriptBridge.callHandler(name, data, callback); callHandler calls the
 * page's handler registered with WebViewJavascriptBridge.registerHandler. The page's side of the
 * bridge is injected when a page finishes loading (with the default client) and before each call.
 * The page reaches native code through the BaseJavascriptInterface added as "android".
 */
public class BridgeWebView extends WebView {
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(a,f){h[a]=f},"
            + "callHandler:function(a,d,f){var id='';if(f){id='cb_'+(++n);c[id]=f}"
            + "window.android.send(JSON.stringify({handlerName:a,data:d,callbackId:id}))},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];"
            + "if(f){delete c[m.responseId];f(m.responseData)}return}"
            + "var r=function(x){if(m.callbackId)window.android.response(x==null?'':String(x),m.callbackId)};"
            + "var g=h[m.handlerName];if(g)g(m.data,r);else r('')}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private long nextId;
    private ProgressBar loadingBar;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectBridge();
                if (loadingBar != null) {
                    loadingBar.setVisibility(GONE);
                }
            }
        });
    }

    /** Shows a thin loading bar at the top while a page loads (hidden when it finishes, with the default client). */
    public void setHasLoadingProgress(boolean show) {
        if (show && loadingBar == null) {
            loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            loadingBar.setIndeterminate(true);
            addView(loadingBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        } else if (!show && loadingBar != null) {
            removeView(loadingBar);
            loadingBar = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
        super.loadUrl(url);
    }

    /** Sets a cookie (e.g. "token=...") for the url's site, for the page requests. */
    public void setCooKie(String url, String cookie) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        manager.flush();
    }

    private void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of this name; its answer goes to the callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String id = "native_cb_" + (++nextId);
                callbacks.put(id, callBack);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        injectBridge();
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /** A message from the page to a native handler. */
    void dispatchFromJs(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                JSONObject message = new JSONObject();
                try {
                    message.put("responseId", callbackId);
                    message.put("responseData", responseData);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
            }
        };
        if (handler != null) {
            handler.handler(data, answer);
        } else {
            answer.onCallBack("");
        }
    }

    /** The page's answer to a callHandler. */
    void dispatchResponse(String responseId, String data) {
        CallBackFunction callBack = callbacks.remove(responseId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }
}
