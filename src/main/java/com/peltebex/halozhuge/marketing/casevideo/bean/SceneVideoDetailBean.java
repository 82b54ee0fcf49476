package com.peltebex.halozhuge.marketing.casevideo.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer with a scene video. */
public class SceneVideoDetailBean extends BaseHaloBean {

    public SceneVideoDetailData data;
}
