package com.peltebex.invitation_card.baserooter.webview.bean.fun;

/**
 * Page actions the card web page asks for: a page to open, "1" to close this page, "1" to get the
 * token and region.
 */
public class JsPageFunBean {

    public String goto_page;
    public String close_page;
    public String get_token_region;
}
