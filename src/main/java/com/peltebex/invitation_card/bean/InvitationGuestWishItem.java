package com.peltebex.invitation_card.bean;

/** A guest's wish, and the couple's reply if any. */
public class InvitationGuestWishItem {

    public String id;
    public String name;
    public String message;
    public String created_at;
    /** "0" = not seen yet. */
    public String is_read;
    public String if_reply;
    public String reply_content;
}
