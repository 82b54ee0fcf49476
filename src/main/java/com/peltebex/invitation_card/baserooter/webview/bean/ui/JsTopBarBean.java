package com.peltebex.invitation_card.baserooter.webview.bean.ui;

/**
 * Top bar settings the card web page asks for: whether the bar is visible.
 */
public class JsTopBarBean {

    public String visible;
}
