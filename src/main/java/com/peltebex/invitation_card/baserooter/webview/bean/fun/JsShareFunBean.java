package com.peltebex.invitation_card.baserooter.webview.bean.fun;

/**
 * Share content the card web page hands over: type "miniapp" shares the mini program, otherwise
 * the web page.
 */
public class JsShareFunBean {

    public String type;
    public String h5_title;
    public String h5_desc;
    public String h5_img;
    public String h5_url;
    public String miniapp_webpage_url;
    public String miniapp_user_name;
    public String miniapp_path;
    public String miniapp_title;
    public String miniapp_desc;
    public String miniapp_hd_image_data;
}
