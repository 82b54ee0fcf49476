package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** How many guest answers are new, and the newest one's id. */
public class InvitationGuestWithNewsBean extends BaseHaloBean {

    public NewsData data;

    public static class NewsData {
        public String num;
        public String last_id;
    }
}
