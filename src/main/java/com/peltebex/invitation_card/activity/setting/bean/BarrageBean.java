package com.peltebex.invitation_card.activity.setting.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to switching the wishes barrage. */
public class BarrageBean extends BaseHaloBean {

    public BarrageData data;

    public static class BarrageData {
        /** True when the switch was changed. */
        public boolean status;
    }
}
