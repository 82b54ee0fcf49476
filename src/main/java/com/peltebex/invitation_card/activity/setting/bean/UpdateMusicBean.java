package com.peltebex.invitation_card.activity.setting.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to changing the card's music. */
public class UpdateMusicBean extends BaseHaloBean {
}
