package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer with an invitation to edit. */
public class CardV2Bean extends BaseHaloBean {

    public CardV2Data data;
}
