package com.peltebex.invitation_card.activity.setting.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * Reply of the card music list request.
 */
public class MusicListBean extends BaseHaloBean {

    public MusicListData data;
}
