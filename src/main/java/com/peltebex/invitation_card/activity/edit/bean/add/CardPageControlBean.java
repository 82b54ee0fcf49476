package com.peltebex.invitation_card.activity.edit.bean.add;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to showing or hiding a page. */
public class CardPageControlBean extends BaseHaloBean {
}
