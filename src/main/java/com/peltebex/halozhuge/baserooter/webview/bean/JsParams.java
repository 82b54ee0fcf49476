/*
 * Bundles what a JavaScript bridge handler needs into one object: the hosting activity, the parsed
 * message, the root view to act on and the bridge callback used to reply to the page.
 */
package com.peltebex.halozhuge.baserooter.webview.bean;

import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.webview.bean.base.JsBaseBean;

import java.io.Serializable;

public class JsParams implements Serializable {
    public HaloBaseShareActivity activity;
    public JsBaseBean jsBaseBean;
    public View rootView;
    public CallBackFunction function;

    public JsParams(HaloBaseShareActivity activity, JsBaseBean jsBaseBean, View rootView, CallBackFunction
            function) {
        this.activity = activity;
        this.jsBaseBean = jsBaseBean;
        this.rootView = rootView;
        this.function = function;
    }
}
