package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** A page of the help articles about invitations. */
public class InvitationHelpBean extends BaseHaloBean {

    public ListData data;

    public static class ListData {
        public int total;
        public List<InvitationHelpItem> list;
    }
}
