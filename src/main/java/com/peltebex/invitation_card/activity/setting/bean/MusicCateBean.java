package com.peltebex.invitation_card.activity.setting.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's list of music categories. */
public class MusicCateBean extends BaseHaloBean {

    public MusicCateData data;
}
