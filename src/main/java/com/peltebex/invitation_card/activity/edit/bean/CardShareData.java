package com.peltebex.invitation_card.activity.edit.bean;

import java.io.Serializable;

/** How an invitation is shared: as a WeChat mini program card or as a web page. */
public class CardShareData implements Serializable {

    public String title;
    public String desc;
    public String icon;
    public String h5_title;
    public String h5_desc;
    public String h5_img;
    public String h5_url;
    public String miniapp_title;
    public String miniapp_path;
    public String miniapp_user_name;
    public String miniapp_webpage_url;
    public String miniapp_hd_image_data;
}
