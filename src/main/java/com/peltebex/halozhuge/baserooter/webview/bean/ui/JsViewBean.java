/*
 * Serializable visibility bean whose visible string uses the codes "1", "2" and "0" for VISIBLE,
 * INVISIBLE and GONE.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.ui;

import java.io.Serializable;

/**
 * 界面
 */

public class JsViewBean implements Serializable{
    public static final String VISIBLE = "1";
    public static final String INVISIBLE = "2";
    public static final String GONE = "0";

    public String visible;
}
