/*
 * Serializable pair of a token and a region code; the single constructor fills both public fields.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.result;

import java.io.Serializable;

/**
 * 用户页面功能数据返回 bean
 */

public class JsPageFunResult implements Serializable{
    public String token;
    public String region_code;

    public JsPageFunResult(String token, String region_code) {
        this.token = token;
        this.region_code = region_code;
    }
}
