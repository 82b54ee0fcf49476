package com.peltebex.invitation_card.bean;

/** A help article: its title and page. */
public class InvitationHelpItem {

    public String name;
    public String url;
    /** Set on the last row shown, which draws no divider. */
    public transient boolean isLast;
}
