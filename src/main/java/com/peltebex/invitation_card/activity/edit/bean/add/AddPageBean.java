package com.peltebex.invitation_card.activity.edit.bean.add;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.invitation_card.bean.CardV2PageBean;

/** The server's answer to adding a page: the page now on the card. */
public class AddPageBean extends BaseHaloBean {

    public CardV2PageBean data;
}
