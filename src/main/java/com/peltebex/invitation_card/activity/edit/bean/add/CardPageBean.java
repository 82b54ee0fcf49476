package com.peltebex.invitation_card.activity.edit.bean.add;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's list of pages that can be added. */
public class CardPageBean extends BaseHaloBean {

    public CardPageData data;
}
