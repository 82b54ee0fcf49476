package com.peltebex.halozhuge.marketing.casevideo.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The size of a video to edit. */
public class EditVideoBean extends BaseHaloBean {

    public EditVideoData data;

    public static class EditVideoData {
        public String width;
        public String height;
    }
}
