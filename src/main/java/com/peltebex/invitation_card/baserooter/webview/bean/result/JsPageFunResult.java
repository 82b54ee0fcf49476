package com.peltebex.invitation_card.baserooter.webview.bean.result;

/**
 * Answer to the card web page's get_token_region call: the sign-in token and the region code.
 */
public class JsPageFunResult {

    public String token;
    public String region;

    public JsPageFunResult(String token, String region) {
        this.token = token;
        this.region = region;
    }
}
