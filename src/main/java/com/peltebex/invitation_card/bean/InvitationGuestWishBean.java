/*
 * Wish list reply: data carries a total and one page of InvitationGuestWishItem entries.
 */
package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** A page of the guests' wishes. */
public class InvitationGuestWishBean extends BaseHaloBean {

    public ListData data;

    public static class ListData {
        public int total;
        public List<InvitationGuestWishItem> list;
    }
}
