/*
 * Serializable share payload holding web page fields, mini program fields, an availability flag
 * and a share image, all as strings.
 */
package com.peltebex.halozhuge.baserooter.bean;

import java.io.Serializable;

public class ShareData implements Serializable {
    public String h5_url;
    public String h5_desc;
    public String h5_img;
    public String h5_title;
    public String miniapp_webpage_url;
    public String miniapp_user_name;
    public String miniapp_path;
    public String miniapp_hd_image_data;
    public String miniapp_title;
    public String share_is_able;
    public String share_image;


    /**
     * Returns a new instance with all eleven fields assigned from this one, so reassigning a field
     * on the copy leaves this object unchanged.
     */
    public ShareData copy() {
        ShareData b = new ShareData();
        b.h5_title = h5_title;
        b.h5_desc = h5_desc;
        b.h5_img = h5_img;
        b.h5_url = h5_url;
        b.miniapp_webpage_url = miniapp_webpage_url;
        b.miniapp_user_name = miniapp_user_name;
        b.miniapp_path = miniapp_path;
        b.miniapp_hd_image_data = miniapp_hd_image_data;
        b.miniapp_title = miniapp_title;
        b.share_is_able = share_is_able;
        b.share_image = share_image;
        return b;
    }
}
