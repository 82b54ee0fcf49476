/*
 * Serializable status bar bean: a text colour, with COLOR_BLACK and COLOR_WHITE as the defined
 * values, and a get_height string.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.ui;

import java.io.Serializable;

/**
 * 界面操作 状态栏 bean
 */

public class JsStatusBarBean implements Serializable {
    public static final String COLOR_BLACK="black";
    public static final String COLOR_WHITE="white";
    public String text_color;

    public String get_height;
}
