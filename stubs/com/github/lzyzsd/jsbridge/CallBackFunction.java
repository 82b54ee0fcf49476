// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served: only the members the app calls.
package com.github.lzyzsd.jsbridge;

/** Receives the answer of the other side. */
public interface CallBackFunction {
    void onCallBack(String data);
}
