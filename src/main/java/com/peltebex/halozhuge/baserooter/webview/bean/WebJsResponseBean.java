/*
 * Carries only an action name, with no payload fields.
 */
package com.peltebex.halozhuge.baserooter.webview.bean;

import java.io.Serializable;

public class WebJsResponseBean implements Serializable {
    public String action;
}
