/*
 * Pairs an action name with its data kept as a raw string.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.base;

import java.io.Serializable;

public class JsBaseBean implements Serializable {

    public String action;
    public String data;
}
