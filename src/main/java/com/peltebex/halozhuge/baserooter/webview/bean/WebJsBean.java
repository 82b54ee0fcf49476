/*
 * Pairs an action name with a typed data payload.
 */
package com.peltebex.halozhuge.baserooter.webview.bean;

import java.io.Serializable;

public class WebJsBean implements Serializable {
    public String action;
    public WebJsBeanData data;
}
