package com.peltebex.invitation_card.baserooter.webview.bean.base;

/**
 * A call from the card web page: the action it asks for and its parameters as JSON text.
 */
public class JsBaseBean {

    public String action;
    public String data;
}
