package com.peltebex.invitation_card.bean;

/** A guest who answered the invitation with how many people come. */
public class InvitationGuestFeastItem {

    public String id;
    public String name;
    public String number;
    public String created_at;
    /** "0" = not seen yet. */
    public String is_read;
}
