package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** A page of the guests who said they will come to the feast. */
public class InvitationGuestFeastBean extends BaseHaloBean {

    public ListData data;

    public static class ListData {
        public int total;
        public List<InvitationGuestFeastItem> list;
    }
}
