/*
 * Serializable set of share strings in two groups, web page fields (title, description, image,
 * URL) and mini-program fields, plus a separate type string.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.fun;

import java.io.Serializable;

/**
 * 功能分享 bean
 */

public class JsShareFunBean implements Serializable{

    public String type;
    public String h5_title;
    public String h5_desc;
    public String h5_img;
    public String h5_url;

    public String miniapp_title;
    public String miniapp_desc;
    public String miniapp_user_name;
    public String miniapp_path;
    public String miniapp_webpage_url;
    public String miniapp_hd_image_data;
}
