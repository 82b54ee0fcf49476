package com.peltebex.halozhuge.marketing.casevideo.bean;

import java.io.Serializable;

/** A case video to edit or share. */
public class BaseCaseVideoItem implements Serializable {

    public String id;
    public String cover;
    public String cover_path;
    public String video_src;
}
