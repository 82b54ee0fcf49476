package com.peltebex.halozhuge.baserooter.webview.bean.ui;

/**
 * 界面操作 顶部栏 bean
 */

public class JsTopBarBean extends JsViewBean {
}
