package com.peltebex.halozhuge.marketing.casevideo.bean;

import java.io.Serializable;

/** A scene video: its title, text, cover and file. */
public class SceneVideoDetailData implements Serializable {

    public String id;
    public String title;
    public String content;
    public String cover;
    public String video_cover;
    public String video_src;
}
