package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/** The couple's details printed on an invitation. */
public class CardUserData implements Serializable {

    public String groom_name;
    public String bride_name;
    public String wedding_time;
    public String wedding_address;
    public String lat;
    public String lng;
}
