/*
 * Response wrapper whose data field holds the parsed image-choice payload.
 */
package com.peltebex.invitation_card.activity.edit.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OnlineImageChooseBean extends BaseHaloBean {
    public OnlineImageChooseData data;
}
