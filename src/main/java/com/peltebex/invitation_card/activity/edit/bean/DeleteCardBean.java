package com.peltebex.invitation_card.activity.edit.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to deleting a page. */
public class DeleteCardBean extends BaseHaloBean {
}
