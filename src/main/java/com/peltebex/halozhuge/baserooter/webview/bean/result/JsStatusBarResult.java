/*
 * Serializable result holding one status bar height, stored as a String rather than a number.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.result;

import java.io.Serializable;

/**
 * 状态栏 result
 */

public class JsStatusBarResult implements Serializable{
    public String height;

    public JsStatusBarResult(String height){
        this.height = height;
    }
}
