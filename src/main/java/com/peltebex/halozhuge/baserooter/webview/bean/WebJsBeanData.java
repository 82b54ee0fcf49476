/*
 * A flat holder of optional string fields for WebJsBean's data payload; one instance carries
 * whichever fields the message supplies, and the rest stay null.
 */
package com.peltebex.halozhuge.baserooter.webview.bean;

import java.io.Serializable;

public class WebJsBeanData implements Serializable {
    public String id;

    public String payment;

    public String charge;

    public String pay_info;
    public String record_id;

    public String image;
    public String backgroundColor;
    public String isWhite;
    public String logo;

    public String title;
    public String desc;
    public String link;

    public String content;

    public String webpageUrl;
    public String path;

    public String userName;
    public String pay_no;

}
