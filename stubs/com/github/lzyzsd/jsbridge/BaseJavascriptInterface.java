// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served: only the members the app calls.
package com.github.lzyzsd.jsbridge;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object the page talks to (added under the name "android"): send() carries a message
 * {handlerName, data, callbackId} to a native handler, response() the page's answer to callHandler.
 */
public class BaseJavascriptInterface {
    private final BridgeWebView webView;

    public BaseJavascriptInterface(BridgeWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void send(String message) {
        try {
            final JSONObject json = new JSONObject(message);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.dispatchFromJs(json.optString("handlerName"), json.optString("data"), json.optString("callbackId"));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void response(final String data, final String responseId) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.dispatchResponse(responseId, data);
            }
        });
    }
}
