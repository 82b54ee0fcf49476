package com.peltebex.invitation_card.activity.edit.bean.add;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's list of page kinds. */
public class CardPageCateBean extends BaseHaloBean {

    public CardPageCateData data;
}
