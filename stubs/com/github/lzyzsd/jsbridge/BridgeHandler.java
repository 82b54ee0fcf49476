// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served: only the members the app calls.
package com.github.lzyzsd.jsbridge;

/** Handles a message that the page sent to a named handler; answers through the function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
