package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to a reply to a guest. */
public class FeedBackBean extends BaseHaloBean {
}
