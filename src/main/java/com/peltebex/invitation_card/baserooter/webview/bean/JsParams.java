/*
 * Bundles what a JS bridge handler needs: the web view activity hosting the page, the parsed
 * message bean, the root view, and the callback used to reply to the page.
 */
package com.peltebex.invitation_card.baserooter.webview.bean;

import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.invitation_card.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.bean.base.JsBaseBean;

import java.io.Serializable;

public class JsParams implements Serializable {
   public BridgeWebViewActivity activity;
   public JsBaseBean jsBaseBean;
   public View rootView;
   /**
    * Reply channel back to the JavaScript caller.
    */
   public CallBackFunction function;

   public JsParams(BridgeWebViewActivity activity, JsBaseBean jsBaseBean, View rootView, CallBackFunction function) {
      this.activity = activity;
      this.jsBaseBean = jsBaseBean;
      this.rootView = rootView;
      this.function = function;
   }
}
