package com.peltebex.invitation_card.baserooter.webview.bean.result;

/**
 * Answer to the card web page's get_height call: the status bar height in pixels, as text.
 */
public class JsStatusBarResult {

    public String height;

    public JsStatusBarResult(String height) {
        this.height = height;
    }
}
