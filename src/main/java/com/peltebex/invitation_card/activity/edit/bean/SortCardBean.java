package com.peltebex.invitation_card.activity.edit.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to reordering the pages. */
public class SortCardBean extends BaseHaloBean {
}
