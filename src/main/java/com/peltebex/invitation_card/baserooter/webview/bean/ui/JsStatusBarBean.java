package com.peltebex.invitation_card.baserooter.webview.bean.ui;

/**
 * Status bar settings the card web page asks for: the text colour, and "1" to get its height.
 */
public class JsStatusBarBean {

    public String text_color;
    public String get_height;
}
