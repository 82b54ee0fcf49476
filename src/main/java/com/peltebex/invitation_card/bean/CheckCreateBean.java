package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** Whether a new invitation may be made; ret says why not when it is not empty. */
public class CheckCreateBean extends BaseHaloBean {

    public CheckData data;

    public static class CheckData {
        public String ret;
    }
}
